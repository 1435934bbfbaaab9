package semaphore

/**
 * The values that SemaphoreSegment's slots rest on: how many slots a segment has, and the marker
 * that a cancelled slot holds.
 */
internal object SegmentSlots {
  private val CANCELLED = Any()

  fun segmentSize(): Int = 16

  fun cancelledMarker(): Any = CANCELLED
}
