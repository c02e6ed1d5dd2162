/*
 * Holds integer identifiers for dimension resources that other code passes to Android resource
 * lookups. There is one public static final int field per dimension name, and there are no methods
 * or other state.
 */
package androidx.browser;

/**
 * The class is final and has only static constants, so it serves as a namespace and cannot be
 * subclassed. The implicit constructor is still public, so instances can be created but carry
 * nothing.
 */
public final class R$dimen {
    /**
     * Each field is a primitive constant expression, so javac copies its value into every class
     * that reads it. A value changed here reaches callers only after they are recompiled.
     */
    public static final int browser_actions_context_menu_max_width = 2131165371;
    public static final int browser_actions_context_menu_min_padding = 2131165372;
    /**
     * Decimal and hexadecimal literals both yield plain int constants, and the notation does not
     * change the value.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f0700fb;
    public static final int compat_button_inset_vertical_material = 0x7f0700fc;
    public static final int compat_button_padding_horizontal_material = 0x7f0700fd;
    public static final int compat_button_padding_vertical_material = 0x7f0700fe;
    public static final int compat_control_corner_material = 0x7f0700ff;
    public static final int compat_notification_large_icon_max_height = 0x7f070100;
    public static final int compat_notification_large_icon_max_width = 0x7f070101;
    public static final int notification_action_icon_size = 0x7f0702a6;
    public static final int notification_action_text_size = 0x7f0702a7;
    public static final int notification_big_circle_margin = 0x7f0702a8;
    public static final int notification_content_margin_start = 0x7f0702a9;
    public static final int notification_large_icon_height = 0x7f0702aa;
    public static final int notification_large_icon_width = 0x7f0702ab;
    public static final int notification_main_column_padding_top = 0x7f0702ac;
    public static final int notification_media_narrow_margin = 0x7f0702ad;
    public static final int notification_right_icon_size = 0x7f0702ae;
    public static final int notification_right_side_padding_top = 0x7f0702af;
    public static final int notification_small_icon_background_padding = 0x7f0702b0;
    public static final int notification_small_icon_size_as_large = 0x7f0702b1;
    public static final int notification_subtext_size = 0x7f0702b2;
    public static final int notification_top_pad = 0x7f0702b3;
    public static final int notification_top_pad_large_text = 0x7f0702b4;
}
