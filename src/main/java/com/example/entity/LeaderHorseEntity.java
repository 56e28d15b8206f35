/*
 * Horse subclass that registers a single class_1347 goal at priority 0. Two public methods simply
 * return the superclass's method_27077 and method_37908 results.
 */
package com.example.entity;

public class LeaderHorseEntity extends net.minecraft.class_1498 {
    public LeaderHorseEntity(net.minecraft.class_1299<? extends net.minecraft.class_1498> type, net.minecraft.class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new net.minecraft.class_1347(this));
    }

    public Object method_47827() { return super.method_27077(); }
    public net.minecraft.class_1924 method_48926() { return super.method_37908(); }
}
