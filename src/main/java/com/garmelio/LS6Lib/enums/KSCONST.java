/*
 * Integer codes for display mode, key mode, baud rate and text color; colors are bit flags, so one
 * byte can hold a foreground and a background.
 */
package com.garmelio.LS6Lib.enums;

public interface KSCONST {


    int Mode_40 = 1;
    int Mode_80 = 0;

    //KeyMode value
    int KeyMode_String = 0x17;
    int KeyMode_Scan = 0x18;
    int KeyMode_ASCII = 0x19;
    /**
     * Baud rates are given as indexes, not speeds: 9600 is passed as 2.
     */
    int Baud_2400 = 0;
    int Baud_4800 = 1;
    int Baud_9600 = 2;
    int Baud_19200 = 3;
    /**
     * Foreground colors are bits in the low nibble and sum without overlap, e.g. Ks_FG_Yellow is
     * 0x04 + 0x02 + 0x08 = 0x0E.
     */
    int Ks_FG_Blue = 0x01;
    int Ks_FG_Green = 0x02;
    int Ks_FG_Red = 0x04;
    int Ks_FG_Intensity = 0x08;
    int Ks_FG_Black = 0x00;
    int Ks_FG_Purple = Ks_FG_Blue + Ks_FG_Red;
    int Ks_FG_Brown = Ks_FG_Green + Ks_FG_Red;
    int Ks_FG_Aqua = Ks_FG_Blue + Ks_FG_Green;
    int Ks_FG_Grey = Ks_FG_Green + Ks_FG_Red + Ks_FG_Blue;
    int Ks_FG_Light_Blue = Ks_FG_Blue + Ks_FG_Intensity;
    int Ks_FG_Pink = Ks_FG_Red + Ks_FG_Intensity;
    int Ks_FG_Magenta = Ks_FG_Red + Ks_FG_Blue + Ks_FG_Intensity;
    int Ks_FG_Light_Green = Ks_FG_Green + Ks_FG_Intensity;
    int Ks_FG_Cyan = Ks_FG_Blue + Ks_FG_Green + Ks_FG_Intensity;
    int Ks_FG_Yellow = Ks_FG_Red + Ks_FG_Green + Ks_FG_Intensity;
    int Ks_FG_White = Ks_FG_Blue + Ks_FG_Green + Ks_FG_Red + Ks_FG_Intensity;
    /**
     * Background values shift each foreground bit four places into the high nibble, e.g.
     * Ks_BG_Blue is 0x10, so one FG plus one BG value keeps both intact.
     */
    int Ks_BG_Blue = Ks_FG_Blue << 4;
    int Ks_BG_Green = Ks_FG_Green << 4;
    int Ks_BG_Red = Ks_FG_Red << 4;
    int Ks_BG_Intensity = Ks_FG_Intensity << 4;
    int Ks_BG_Black = 0x00;
    int Ks_BG_Purple = Ks_BG_Blue + Ks_BG_Red;
    int Ks_BG_Brown = Ks_BG_Green + Ks_BG_Red;
    int Ks_BG_Aqua = Ks_BG_Blue + Ks_BG_Green;
    int Ks_BG_Grey = Ks_BG_Green + Ks_BG_Red + Ks_BG_Blue;
    int Ks_BG_Light_Blue = Ks_BG_Blue + Ks_BG_Intensity;
    int Ks_BG_Pink = Ks_BG_Red + Ks_BG_Intensity;
    int Ks_BG_Magenta = Ks_BG_Red + Ks_BG_Blue + Ks_BG_Intensity;
    int Ks_BG_Light_Green = Ks_BG_Green + Ks_BG_Intensity;
    int Ks_BG_Cyan = Ks_BG_Blue + Ks_BG_Green + Ks_BG_Intensity;
    int Ks_BG_Yellow = Ks_BG_Red + Ks_BG_Green + Ks_BG_Intensity;
    int Ks_BG_White = Ks_BG_Blue + Ks_BG_Green + Ks_BG_Red + Ks_BG_Intensity;
    /**
     * 0x1F equals Ks_BG_Blue + Ks_FG_White.
     */
    int Ks_Color_CLS = 0x1f;

}
