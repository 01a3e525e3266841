// Stands in for the host shell's com.garneria.common.interf.KWSdkNotProgurd.
package com.garneria.common.interf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface KWSdkNotProgurd {
}
