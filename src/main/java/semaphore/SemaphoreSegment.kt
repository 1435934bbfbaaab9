package semaphore

import java.util.concurrent.atomic.AtomicReferenceArray

import concurrent.Segment

/**
 * Both the slot array and numberOfSlots come from StateCallback.segmentSize(), so slot indices
 * stay within the array.
 */
internal class SemaphoreSegment(id: Long, prev: SemaphoreSegment?, pointers: Int) : Segment<SemaphoreSegment>(id, prev, pointers) {
  @JvmField
  val segments = AtomicReferenceArray<Any?>(StateCallback.segmentSize())
  override val numberOfSlots: Int get() = StateCallback.segmentSize()

  // Marks the slot as cancelled and lets the segment account for the cleaned slot.
  fun replaceSegment(index: Int) {
    segments[index] = StateCallback.cancelledMarker()
    onSlotCleaned()
  }

  override fun toString(): String = "SemaphoreSegment[id=$id, hashCode=${hashCode()}]"
}
