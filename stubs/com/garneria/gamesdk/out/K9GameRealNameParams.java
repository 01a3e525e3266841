// Stands in for the host shell's K9GameRealNameParams: the player's real-name state given to the game.
package com.garneria.gamesdk.out;

public class K9GameRealNameParams {
    private boolean realName;
    private int age;
    private int gender;

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
