package com.lorvirio.alarmmobile.android.feature.trouble.businessobject;

/**
 * Maps a trouble condition type id to the kind of trouble condition that has occurred.
 */

public enum TroubleTypeEnum
{
   UNSPECIFIED(0),
   CAMERA_NOT_RESPONDING(2);

   private final int value;

   private TroubleTypeEnum(int value)
   {
      this.value = value;
   }

   public int getValue()
   {
      return value;
   }

   /**
    * An unknown id falls back to UNSPECIFIED instead of null. For example, 1 gives UNSPECIFIED.
    */
   public static TroubleTypeEnum fromInt(int value)
   {
      for (TroubleTypeEnum tte : TroubleTypeEnum.values())
      {
         if (tte.getValue() == value)
         {
            return tte;
         }
      }

      return UNSPECIFIED;
   }
}
