package com.simple.puzzle;

/**
 * Drawable resource ids. The values are not consecutive: one value between tileIcon5 and
 * levelHeader is skipped.
 */
public final class DrawableResources {
    public static int tileIcon1=2130837504;

    public static int tileIcon2=2130837505;
    public static int tileIcon3=2130837506;
    public static int tileIcon4=2130837507;
    public static int tileIcon5=2130837508;
    public static int levelHeader=2130837510;
    public static int lastRow=2130837511;
    public static int tileIcon8=2130837512;
    public static int tileIcon9=2130837513;
    public static int row=2130837514;
    public static int levelHeaderOpen=2130837515;
    public static int tileIcon12=2130837516;
};
