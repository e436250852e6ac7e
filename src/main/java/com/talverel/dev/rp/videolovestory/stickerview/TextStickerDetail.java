/*
 * Holds the state of one text sticker as plain values: the constructor takes every field at once,
 * and the getters and setters read or replace single values later, with no checks and no copying.
 * The fields are package-private, so code in the same package can also read and write them
 * directly, bypassing the accessors. Nothing here keeps the values consistent with each other;
 * whatever builds a sticker from this object decides how they combine.
 */
package com.talverel.dev.rp.videolovestory.stickerview;

/**
 * Everything needed to build or restore a text sticker: text, font, colours, background, position,
 * size and rotation. Sizes and positions are in pixels.
 */
public class TextStickerDetail {
    /**
     * TEXT_ID, TYPE and ORDER are set only by the constructor and have no accessors, so outside
     * this package they are fixed once the object exists.
     */
    int TEXT_ID;
    String TEXT;
    String FONT_NAME;
    int TEXT_COLOR;
    int TEXT_ALPHA;
    int SHADOW_COLOR;
    int SHADOW_PROG;
    String BG_DRAWABLE;
    int BG_COLOR;
    int BG_ALPHA;
    float POS_X;
    float POS_Y;
    int WIDTH;
    int HEIGHT;
    float ROTATION;
    String TYPE;
    int ORDER;

    /**
     * Several neighbouring parameters share a type (textColor, textAlpha, shadowColor and
     * shadowProg are all int; posX and posY are both float). Arguments passed in the wrong order
     * still compile and simply land in the wrong field.
     */
    public TextStickerDetail(int textId, String text, String fontName, int textColor, int textAlpha,
                             int shadowColor, int shadowProg, String bgDrawable, int bgColor, int bgAlpha,
                             float posX, float posY, int width, int height, float rotation, String type, int order) {
        TEXT_ID = textId;
        TEXT = text;
        FONT_NAME = fontName;
        TEXT_COLOR = textColor;
        TEXT_ALPHA = textAlpha;
        SHADOW_COLOR = shadowColor;
        SHADOW_PROG = shadowProg;
        BG_DRAWABLE = bgDrawable;
        BG_COLOR = bgColor;
        BG_ALPHA = bgAlpha;
        POS_X = posX;
        POS_Y = posY;
        WIDTH = width;
        HEIGHT = height;
        ROTATION = rotation;
        TYPE = type;
        ORDER = order;
    }

    public String getTEXT() {
        return TEXT;
    }

    /**
     * Setters store the value exactly as given, so null text, a negative size or any out-of-range
     * colour is kept unchanged.
     */
    public void setTEXT(String text) {
        TEXT = text;
    }

    public String getFONT_NAME() {
        return FONT_NAME;
    }

    public void setFONT_NAME(String fontName) {
        FONT_NAME = fontName;
    }

    public int getTEXT_COLOR() {
        return TEXT_COLOR;
    }

    public void setTEXT_COLOR(int textColor) {
        TEXT_COLOR = textColor;
    }

    public int getTEXT_ALPHA() {
        return TEXT_ALPHA;
    }

    public void setTEXT_ALPHA(int textAlpha) {
        TEXT_ALPHA = textAlpha;
    }

    public int getSHADOW_COLOR() {
        return SHADOW_COLOR;
    }

    public void setSHADOW_COLOR(int shadowColor) {
        SHADOW_COLOR = shadowColor;
    }

    public int getSHADOW_PROG() {
        return SHADOW_PROG;
    }

    public void setSHADOW_PROG(int shadowProg) {
        SHADOW_PROG = shadowProg;
    }

    public String getBG_DRAWABLE() {
        return BG_DRAWABLE;
    }

    public void setBG_DRAWABLE(String bgDrawable) {
        BG_DRAWABLE = bgDrawable;
    }

    public int getBG_COLOR() {
        return BG_COLOR;
    }

    public void setBG_COLOR(int bgColor) {
        BG_COLOR = bgColor;
    }

    public int getBG_ALPHA() {
        return BG_ALPHA;
    }

    public void setBG_ALPHA(int bgAlpha) {
        BG_ALPHA = bgAlpha;
    }

    public float getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(float posX) {
        POS_X = posX;
    }

    public float getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(float posY) {
        POS_Y = posY;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int width) {
        WIDTH = width;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int height) {
        HEIGHT = height;
    }

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float rotation) {
        ROTATION = rotation;
    }
}
