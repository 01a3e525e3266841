/*
 * Declares a class with no fields or methods, so it holds nothing.
 */
package com.daltabex.plugin.bean;

public class SmrzHeartBeatInfo {
}
