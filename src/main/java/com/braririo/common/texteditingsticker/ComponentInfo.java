/*
 * Holds one image sticker's state in public fields, with accessors that read and write those same
 * fields, so a direct field write and a setter call leave the same state. Setters store their
 * argument unchanged, except the float position overloads, which round. A few fields, such as the
 * scale and the numbered ones, have setters only and are read through the fields.
 */
package com.braririo.common.texteditingsticker;

/**
 * State of one image sticker, written and read by ResizableImageview. The fields are public
 * because some editors assign them directly; the accessors keep their upper-case names.
 * POS_X and POS_Y are pixels in the editor layout; a float position is rounded.
 */
public class ComponentInfo {
    /**
     * Numeric fields without an initialiser start at 0, so a new instance sits at the layout's
     * top-left with zero size until a caller sets them.
     */
    public int POS_X;
    public int POS_Y;
    public int WIDTH;
    public int HEIGHT;
    /**
     * String fields start null, not empty, until a caller assigns them.
     */
    public String RES_ID;
    public String TYPE;
    public int STC_COLOR;
    // Full opacity, no hue filter and movable unless a caller says otherwise.
    public int STC_OPACITY = 100;
    /**
     * Rotation is kept as given; nothing wraps it into the range 0 to 360.
     */
    public float ROTATION;
    public float Y_ROTATION;
    public int IS_UNLOCKED = 1;
    public int LEFT_MARGIN;
    public int TOP_MARGIN;
    public String COLORTYPE;
    public int STC_HUE = 1;
    public String EDITABLE;
    public float SCALE_XY;
    public int FIELD_ONE;
    public int FIELD_TWO;
    public String FIELD_THREE;
    public String FIELD_FOUR;

    public int getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(int POS_X) {
        this.POS_X = POS_X;
    }

    /**
     * Java picks this overload over the int one only for a float argument. Math.round rounds half
     * up, so 12.5f gives 13 and -12.5f gives -12. NaN gives 0, and values past the int range clamp
     * to its limits.
     */
    public void setPOS_X(float POS_X) {
        this.POS_X = Math.round(POS_X);
    }

    public int getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(int POS_Y) {
        this.POS_Y = POS_Y;
    }

    /**
     * Rounds the same way as setPOS_X(float).
     */
    public void setPOS_Y(float POS_Y) {
        this.POS_Y = Math.round(POS_Y);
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

    public String getRES_ID() {
        return RES_ID;
    }

    public void setRES_ID(String RES_ID) {
        this.RES_ID = RES_ID;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public int getSTC_COLOR() {
        return STC_COLOR;
    }

    public void setSTC_COLOR(int STC_COLOR) {
        this.STC_COLOR = STC_COLOR;
    }

    public int getSTC_OPACITY() {
        return STC_OPACITY;
    }

    public void setSTC_OPACITY(int STC_OPACITY) {
        this.STC_OPACITY = STC_OPACITY;
    }

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public float getY_ROTATION() {
        return Y_ROTATION;
    }

    public void setY_ROTATION(float Y_ROTATION) {
        this.Y_ROTATION = Y_ROTATION;
    }

    /**
     * 1 when the sticker can be dragged, 0 when it is locked.
     */
    public int IS_UNLOCKED() {
        return IS_UNLOCKED;
    }

    public void setIS_UNLOCKED(int IS_UNLOCKED) {
        this.IS_UNLOCKED = IS_UNLOCKED;
    }

    public int getLEFT_MARGIN() {
        return LEFT_MARGIN;
    }

    public void setLEFT_MARGIN(int LEFT_MARGIN) {
        this.LEFT_MARGIN = LEFT_MARGIN;
    }

    public int getTOP_MARGIN() {
        return TOP_MARGIN;
    }

    public void setTOP_MARGIN(int TOP_MARGIN) {
        this.TOP_MARGIN = TOP_MARGIN;
    }

    public String getCOLORTYPE() {
        return COLORTYPE;
    }

    public void setCOLORTYPE(String COLORTYPE) {
        this.COLORTYPE = COLORTYPE;
    }

    public int getSTC_HUE() {
        return STC_HUE;
    }

    public void setSTC_HUE(int STC_HUE) {
        this.STC_HUE = STC_HUE;
    }

    public String getEDITABLE() {
        return EDITABLE;
    }

    public void setEDITABLE(String EDITABLE) {
        this.EDITABLE = EDITABLE;
    }

    /**
     * SCALE_XY has no initialiser, so it stays 0f until this setter is called.
     */
    public void setSCALE_XY(float SCALE_XY) {
        this.SCALE_XY = SCALE_XY;
    }

    /**
     * FIELD_ONE to FIELD_FOUR have no getters, so readers use the public fields.
     */
    public void setFIELD_ONE(int FIELD_ONE) {
        this.FIELD_ONE = FIELD_ONE;
    }

    public void setFIELD_TWO(int FIELD_TWO) {
        this.FIELD_TWO = FIELD_TWO;
    }

    public void setFIELD_THREE(String FIELD_THREE) {
        this.FIELD_THREE = FIELD_THREE;
    }

    public void setFIELD_FOUR(String FIELD_FOUR) {
        this.FIELD_FOUR = FIELD_FOUR;
    }
}
