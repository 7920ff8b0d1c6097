package org.zendanor.switchbutton;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int switchButton_color = 2130903694;
        public static final int switchButton_duration = 2130903695;
        public static final int switchButton_gradient = 2130903696;
        public static final int switchButton_move = 2130903697;
        public static final int switchButton_padding = 2130903698;
        public static final int switchButton_selectedColor = 2130903699;
        public static final int switchButton_springback = 2130903700;
        public static final int switchButton_unSelectedColor = 2130903701;
    }

    public static final class styleable {
        public static final int[] SwitchButton = new int[]{2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701};
        public static final int SwitchButton_switchButton_color = 0;
        public static final int SwitchButton_switchButton_duration = 1;
        public static final int SwitchButton_switchButton_gradient = 2;
        public static final int SwitchButton_switchButton_move = 3;
        public static final int SwitchButton_switchButton_padding = 4;
        public static final int SwitchButton_switchButton_selectedColor = 5;
        public static final int SwitchButton_switchButton_springback = 6;
        public static final int SwitchButton_switchButton_unSelectedColor = 7;

        private styleable() {
        }
    }
}
