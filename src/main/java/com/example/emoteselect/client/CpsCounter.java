/*
 * Counts left and right mouse clicks in two separate click windows, timestamped in milliseconds
 * from a monotonic clock. record adds clicks, tick clears both windows when the client's level
 * changes, and the query methods read counts over one- or five-second spans.
 */
package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;

public final class CpsCounter {
   private static final ClickWindow LEFT = new ClickWindow();
   private static final ClickWindow RIGHT = new ClickWindow();
   /**
    * Compared by reference with client.level and starts null.
    */
   private static Object level;

   private CpsCounter() {
   }

   public static void tick(Minecraft client) {
      // Start counting afresh whenever the loaded world changes.
      if(level != client.level) {
         LEFT.clear();
         RIGHT.clear();
         level = client.level;
      }
   }

   public static void record(int button) {
      long now = now();
      // Only codes 0 and 1 are counted; other button codes are dropped.
      if(button == 0) {
         LEFT.record(now);
      } else if(button == 1) {
         RIGHT.record(now);
      }
   }

   public static int cps() {
      return LEFT.count(now(), 1000L);
   }

   public static int rightCps() {
      return RIGHT.count(now(), 1000L);
   }

   public static double averageLeft() {
      // The five-second count is divided by 5.0, so 12 clicks gives 2.4 per second.
      return LEFT.count(now(), 5000L) / 5.0D;
   }

   public static double averageRight() {
      return RIGHT.count(now(), 5000L) / 5.0D;
   }

   public static int peakLeft() {
      return LEFT.peak();
   }

   public static int peakRight() {
      return RIGHT.peak();
   }

   private static long now() {
      // nanoTime ignores wall-clock changes, so the time windows are not skewed by them.
      return System.nanoTime() / 1000000L;
   }
}
