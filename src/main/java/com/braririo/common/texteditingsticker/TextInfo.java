package com.braririo.common.texteditingsticker;

/**
 * State of one text sticker as AutofitTextRel takes it: the text, its box (size and top-left
 * position in pixels of the editor layout) and its colour. Some editors assign the public fields,
 * others use the accessors.
 */
public class TextInfo {
    public String TEXT = "";
    public int WIDTH;
    public int HEIGHT;
    public int POS_X;
    public int POS_Y;
    public int TEXT_COLOR = 0xFF000000;

    public void setTEXT(String TEXT) {
        this.TEXT = TEXT;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public void setPOS_X(int POS_X) {
        this.POS_X = POS_X;
    }

    public void setPOS_Y(int POS_Y) {
        this.POS_Y = POS_Y;
    }

    public void setTEXT_COLOR(int TEXT_COLOR) {
        this.TEXT_COLOR = TEXT_COLOR;
    }
}
