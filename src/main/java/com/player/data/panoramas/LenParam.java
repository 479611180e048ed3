/*
 * Mutable holder for one lens's calibration values, which the device parsers fill from
 * underscore-separated strings. getData joins the fields back with underscores, and toString puts
 * a labelled multiline dump ahead of that joined form.
 */
package com.player.data.panoramas;

public class LenParam {

    public int dr;
    public int centerx;
    public int centery;

    public float yaw;
    public float pitch;
    public float roll;

    public float a;
    public float b;
    public float c;
    public float d;
    public float e;

    /**
     * Every field starts at zero, so anything a parser does not set stays 0, as d and e do in
     * several parsers.
     */
    public LenParam() {
        dr = 0;
        centerx = 0;
        centery = 0;
        yaw = 0.0f;
        pitch = 0.0f;
        roll = 0.0f;
        a = 0.0f;
        b = 0.0f;
        c = 0.0f;
        d = 0.0f;
        e = 0.0f;
    }

    @Override
    public String toString() {
        return "dr:" + dr + "\n" + " centerx = " + centerx + "\n" + " centery = " + centery + "\n" +
                " yaw = " + yaw + "\n" + " pitch = " + pitch + "\n" + " pitch = " + pitch + "\n" + " roll = " + roll + "\n" +
                " a = " + a + "\n" + " b = " + b + "\n" + " c = " + c + "\n" + " d = " + d + "\n" + " e = " + e + "\n" + " Data = \n" + getData();
    }

    /**
     * For a new object this gives "0_0_0_0.0_0.0_0.0_0.0_0.0_0.0_0.0_0.0_0.0": three ints, then
     * nine floats.
     */
    public String getData() {
        return dr + "_" + centerx + "_" + centery + "_" + yaw + "_" + pitch + "_" + pitch + "_" + roll + "_" + a + "_" +
                b + "_" + c + "_" + d + "_" + e;
    }

}
