/*
 * Holds four cursor positions into one shared five-colour palette. Each cursor moves by a signed
 * step and is clamped to the palette bounds, and two small enums name posture and clothing
 * choices.
 */
package net.valletec.boda.core;

import com.badlogic.gdx.graphics.Color;

public class ColorIndex {
    /**
     * This array is static and shared by every instance. The move methods clamp against its
     * length, so adding colours widens every cursor's range.
     */
    public static Color[] colors = {Color.RED, Color.BLACK, Color.BLUE, Color.YELLOW, Color.GREEN};

    private int firstIndex;
    private int secondIndex;
    private int thirdIndex;
    private int fourthIndex;

    public ColorIndex(){
        firstIndex = 0;
        secondIndex = 2;
        thirdIndex = 1;
        fourthIndex = 0;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    /**
     * Adds i, then clamps to 0..colors.length-1. From 3, a step of +5 stops at 4 and a step of -9
     * stops at 0. The other three move methods follow the same rule.
     */
    public void moveFirst(int i) {
        firstIndex += i;
        if(firstIndex > colors.length - 1) firstIndex = colors.length -1;
        if(firstIndex < 0) firstIndex = 0;
    }

    public int getSecondIndex() {
        return secondIndex;
    }

    public void moveSecond(int i) {
        secondIndex += i;
        if(secondIndex > colors.length - 1) secondIndex = colors.length - 1;
        if(secondIndex < 0) secondIndex = 0;
    }

    public int getThirdIndex() {
        return thirdIndex;
    }

    public void moveThird(int i) {
        thirdIndex += i;
        if(thirdIndex > colors.length - 1) thirdIndex = colors.length - 1;
        if(thirdIndex < 0) thirdIndex = 0;
    }

    public int getFourthIndex() {
        return fourthIndex;
    }

    public void moveFourth(int i) {
        fourthIndex += i;
        if(fourthIndex > colors.length - 1) fourthIndex = colors.length - 1;
        if(fourthIndex < 0) fourthIndex = 0;
    }

    public enum Posture{
        seat,
        body
    }

    public enum Clothing{
        shirt,
        pant
    }
}
