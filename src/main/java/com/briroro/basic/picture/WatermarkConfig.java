/*
 * Describes where a watermark is placed on a picture: an angle, an explicit x/y, a gravity bit
 * mask and four margins. A caller sets gravity and margins, then calls a setXAndY overload with
 * the picture size to compute x and y. They are computed only while both are still zero, so values
 * set with setX/setY take precedence. getDefault gives bottom-left placement with margins of 10.
 */
package com.briroro.basic.picture;

public class WatermarkConfig {
    /**
     * Gravity flags are combined with bitwise OR; CENTER_HORIZONTAL equals LEFT|RIGHT and
     * CENTER_VERTICAL equals TOP|BOTTOM, so the centered masks also pass the edge checks.
     */
    public static final int LEFT =0x2;
    public static final int RIGHT =0x4;
    public static final int CENTER_HORIZONTAL =0x6;
    public static final int TOP =0x20;
    public static final int BOTTOM =0x40;
    public static final int CENTER_VERTICAL =0x60;
    public static final int CENTER =0x10;
    private int angle;
    private float x = 0;
    private float y = 0;
    /**
     * 位置
     */
    private int gravity =LEFT;

    private int marginLeft = 0;
    private int marginRight = 0;
    private int marginTop = 0;
    private int marginBOTTOM = 0;

    /**
     * Computes the watermark's top-left corner from its size and the margins, e.g. a 1000x800
     * picture with a 200x50 watermark, LEFT|BOTTOM and margins of 10 gives x=10 and
     * y=800-50-10=740.
     */
    public void setXAndY(float picWidth, float picHeight, float waterWidth, float waterHeight)
    {
        // A position of exactly (0, 0) counts as not yet placed.
        if (x == 0 && y == 0) {
            if ((gravity & LEFT) == LEFT) {
                x = marginLeft;
            }
            if ((gravity & RIGHT) == RIGHT) {
                x = picWidth - waterWidth - marginRight;
            }
            if ((gravity & TOP) == TOP) {
                y = marginTop;
            }
            if ((gravity & BOTTOM) == BOTTOM) {
                y = picHeight - waterHeight - marginBOTTOM;
            }
            // Tested after the edge checks so that a centered mask, which also passes them,
            // overwrites their result.
            if ((gravity & CENTER_VERTICAL) == CENTER_VERTICAL) {
                y = (picHeight - waterHeight) / 2;
            }
            if ((gravity & CENTER_HORIZONTAL) == CENTER_HORIZONTAL) {
                x = (picWidth - waterWidth) / 2;
            }
            if ((gravity & CENTER) == CENTER) {
                x = (picWidth - waterWidth) / 2;
                y = (picHeight - waterHeight) / 2;
            }
        }else
        {
            y=waterHeight;
        }
    }

    /**
     * Anchors to a picture edge or midpoint without subtracting the watermark size or applying
     * margins, e.g. RIGHT|BOTTOM on 1000x800 gives (1000, 800).
     */
    public void setXAndY(float picWidth, float picHeight)
    {
        if (x == 0 && y == 0) {
            if ((gravity & LEFT) == LEFT) {
                x =  0;
            }
            if ((gravity & RIGHT) == RIGHT) {
                x = picWidth;
            }
            if ((gravity & TOP) == TOP) {
                y = 0;
            }
            if ((gravity & BOTTOM) == BOTTOM) {
                y = picHeight;
            }
            if ((gravity & CENTER_VERTICAL) == CENTER_VERTICAL) {
                y = (picHeight) / 2;
            }
            if ((gravity & CENTER_HORIZONTAL) == CENTER_HORIZONTAL) {
                x = picWidth / 2;
            }
            if ((gravity & CENTER) == CENTER) {
                x = (picWidth) / 2;
                y = (picHeight) / 2;
            }
        }
    }
    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }


    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }



    public void setmargin(int l,int r,int t,int b)
    {
        marginLeft = l;
        marginRight = r;
        marginTop = t;
        marginBOTTOM = b;
    }

    public static WatermarkConfig getDefault()
    {
        WatermarkConfig config = new WatermarkConfig();
        config.angle = 0;
        // The combined mask 0x42 selects bottom-left in setXAndY.
        config.gravity = LEFT | BOTTOM;
        config.setmargin(10,10,10,10);
        return config;
    }


}
