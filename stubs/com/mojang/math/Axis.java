// Stand-in for the game's rotation axes.
package com.mojang.math;

public enum Axis { XP, XN, YP, YN, ZP, ZN }
