/*
 * Carries one immutable track index, fixed at construction, for receivers to read.
 */
package com.sollalix.zhuishushenqi.event;

public class UpdateAlbumTrackIndexEvent
{
  private final int trackIndex;

  public UpdateAlbumTrackIndexEvent(int trackIndex)
  {
    this.trackIndex = trackIndex;
  }

  public int getTrackIndex()
  {
    return this.trackIndex;
  }
}
