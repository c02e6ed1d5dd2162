/*
 * Stand-in for io.gresse.hugo.vumeterlibrary.R$styleable, the styleable table of the VuMeter
 * library (io.gresse.hugo.vumeterlibrary), which no registry serves. The attributes are declared
 * by the app (declare-styleable "vumeter_VuMeterView" in res/values/attrs.xml), so these entries
 * point at the app's generated R.
 */
package io.gresse.hugo.vumeterlibrary;

public final class R$styleable
{
    public static final int[] vumeter_VuMeterView = com.sectoralarm.sectoradc.R.styleable.vumeter_VuMeterView;

    public static final int vumeter_VuMeterView_vumeter_backgroundColor = com.sectoralarm.sectoradc.R.styleable.vumeter_VuMeterView_vumeter_backgroundColor;
    public static final int vumeter_VuMeterView_vumeter_blockNumber = com.sectoralarm.sectoradc.R.styleable.vumeter_VuMeterView_vumeter_blockNumber;
    public static final int vumeter_VuMeterView_vumeter_blockSpacing = com.sectoralarm.sectoradc.R.styleable.vumeter_VuMeterView_vumeter_blockSpacing;
    public static final int vumeter_VuMeterView_vumeter_speed = com.sectoralarm.sectoradc.R.styleable.vumeter_VuMeterView_vumeter_speed;
    public static final int vumeter_VuMeterView_vumeter_startOff = com.sectoralarm.sectoradc.R.styleable.vumeter_VuMeterView_vumeter_startOff;
    public static final int vumeter_VuMeterView_vumeter_stopSize = com.sectoralarm.sectoradc.R.styleable.vumeter_VuMeterView_vumeter_stopSize;

    private R$styleable()
    {
    }
}
