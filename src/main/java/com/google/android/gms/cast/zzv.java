/*
 * Deferred check on a CastRemoteDisplayLocalService: when run, it logs whether the service's zzcc
 * flag is set and calls stopSelf on the service if it is not.
 */
package com.google.android.gms.cast;

final class zzv
  implements Runnable
{
  private final CastRemoteDisplayLocalService zzch;
  
  zzv(CastRemoteDisplayLocalService service)
  {
    this.zzch = service;
  }
  
  @Override
  public final void run()
  {
    boolean started = this.zzch.zzcc;
    CastRemoteDisplayLocalService.access$10800(this.zzch, new StringBuilder(59).append("onCreate after delay. The local service been started: ").append(started).toString());
    // Reads the field again instead of reusing started.
    if (!this.zzch.zzcc)
    {
      CastRemoteDisplayLocalService.access$11200(this.zzch, "The local service has not been been started, stopping it");
      this.zzch.stopSelf();
    }
  }
}
