package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.view.CommandControlView;

/**
 * A command button: text, icon, enabled and disabled colours, and the command type it sends.
 */
public class CommandButton extends BaseCommandControl<CommandControlView<CommandButton>, CommandControlActionListener<CommandButton>> {

    public CommandButton(String text, int primaryAccentColor, int disabledAccentColor, int textColor, int textDisabledColor,
                         int image, int type, int position, float layoutWeight) {
        super(text, primaryAccentColor, disabledAccentColor, textColor, textDisabledColor, image, type, position, layoutWeight);
    }
}
