package com.melnotro.tenants.resources;

public final class R {
   private R() {
   }

   public static final class xml {
      public static final int network_security_config = 2131623939;
      public static final int network_security_config_unity = 2131623940;

      private xml() {
      }
   }
}
