/*
 * Runnable that captures a service and a boolean and, when run, passes that boolean to the
 * service's access$10900 accessor.
 */
package com.google.android.gms.cast;

final class zzx
  implements Runnable
{
  private final CastRemoteDisplayLocalService zzch;
  private final boolean zzcn;
  
  zzx(CastRemoteDisplayLocalService service, boolean enabled)
  {
    this.zzch = service;
    this.zzcn = enabled;
  }
  
  @Override
  public final void run()
  {
    CastRemoteDisplayLocalService.access$10900(this.zzch, this.zzcn);
  }
}
