// Stand-in for Minecraft's PassiveEntity (intermediary class_1296), written for this project: a
// baby flag and the offspring a pair makes.
package net.minecraft;

public abstract class class_1296 extends class_1314 {
    private boolean baby;

    protected class_1296(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_6109() {
        return baby;
    }

    public void method_7217(boolean nextBaby) {
        this.baby = nextBaby;
    }

    public abstract class_1296 method_6717(class_3218 world, class_1296 mate);

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        baby = nbt.method_10577("IsBaby");
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10556("IsBaby", baby);
    }
}
