/*
 * Runnable that captures a service and its NotificationSettings and, when run, hands those
 * settings to the service's access$10700 accessor.
 */
package com.google.android.gms.cast;

final class zzy
  implements Runnable
{
  private final CastRemoteDisplayLocalService zzch;
  private final CastRemoteDisplayLocalService.NotificationSettings zzck;
  
  zzy(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings)
  {
    this.zzch = service;
    this.zzck = settings;
  }
  
  @Override
  public final void run()
  {
    CastRemoteDisplayLocalService.access$10700(this.zzch, this.zzck);
  }
}
