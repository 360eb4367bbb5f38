// Stand-in for Minecraft's ButtonWidget (intermediary class_4185), written for this project: a
// labelled button that runs its action when clicked.
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_4241 onPress;

    private class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    protected void onClick() {
        method_25354(class_310.method_1551().method_1483());
        onPress.onPress(this);
    }

    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /**
     * Sets position and size only together and has no tooltip or narration options, which the
     * game's builder offers.
     */
    public static final class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int nextX, int nextY, int nextWidth, int nextHeight) {
            this.x = nextX;
            this.y = nextY;
            this.width = nextWidth;
            this.height = nextHeight;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
