/*
 * Mutable bean for a scene widget's settings: the scene and customer it belongs to, its labels,
 * image and colors, a state and a layout. State and layout can each be set from an enum constant
 * or from an int; an int is used as the constant's ordinal index.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public class SceneWidget {
    private long sceneId;
    private int customerId;
    private String unitDescription;
    private String image;
    private String imageColor;
    private String imageDarkModeColor;
    private String sceneName;
    private int sceneType;
    private SceneWidgetStateEnum state;

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getUnitDescription() {
        return unitDescription;
    }

    public void setUnitDescription(String unitDescription) {
        this.unitDescription = unitDescription;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageColor() {
        return imageColor;
    }

    public void setImageColor(String imageColor) {
        this.imageColor = imageColor;
    }

    public String getImageDarkModeColor() {
        // The first read while unset stores a fixed default, so every later read returns that same
        // value.
        if (imageDarkModeColor == null) {
            imageDarkModeColor = "#DDDDDE";
        }
        return imageDarkModeColor;
    }

    public void setImageDarkModeColor(String imageDarkModeColor) {
        this.imageDarkModeColor = imageDarkModeColor;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public SceneWidgetStateEnum getState() {
        return state;
    }

    /**
     * The int is an index into the enum's declaration order, not a looked-up code. A value outside
     * 0 to the last ordinal throws ArrayIndexOutOfBoundsException.
     */
    public void setState(int state) {
        this.state = SceneWidgetStateEnum.values()[state];
    }

    public void setState(SceneWidgetStateEnum state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so imageDarkModeColor shows null until its getter has filled
        // in the default.
        return "SceneWidget{" +
                "widgetId=" + widgetId +
                ", sceneId=" + sceneId +
                ", customerId=" + customerId +
                ", unitDescription='" + unitDescription + '\'' +
                ", image='" + image + '\'' +
                ", imageColor='" + imageColor + '\'' +
                ", imageDarkModeColor='" + imageDarkModeColor + '\'' +
                ", sceneName='" + sceneName + '\'' +
                ", state=" + state +
                '}';
    }

    private int widgetId;
    private SceneWidgetLayoutEnum layout;

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public SceneWidgetLayoutEnum getLayout() {
        return layout;
    }

    public void setLayout(SceneWidgetLayoutEnum layout) {
        this.layout = layout;
    }


    /**
     * Indexes by ordinal. For SceneWidgetLayoutEnum the ordinals equal the stored codes, so 0
     * gives TWO_BY_ONE and 1 gives ONE_BY_ONE; any other int throws instead of falling back the
     * way fromInt does.
     */
    public void setLayout(int layout) {
        this.layout = SceneWidgetLayoutEnum.values()[layout];
    }

}
