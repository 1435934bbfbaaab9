package semaphore

import java.util.concurrent.atomic.AtomicReferenceArray

import concurrent.Segment

/**
 * Both the slot array and numberOfSlots come from SegmentSlots.segmentSize(), so slot indices
 * stay within the array.
 */
internal class SemaphoreSegment(id: Long, prev: SemaphoreSegment?, pointers: Int) : Segment<SemaphoreSegment>(id, prev, pointers) {
  @JvmField
  val slots = AtomicReferenceArray<Any?>(SegmentSlots.segmentSize())
  override val numberOfSlots: Int get() = SegmentSlots.segmentSize()

  // Marks the slot as cancelled and lets the segment account for the cleaned slot.
  fun cancelSlot(index: Int) {
    slots[index] = SegmentSlots.cancelledMarker()
    onSlotCleaned()
  }

  override fun toString(): String = "SemaphoreSegment[id=$id, hashCode=${hashCode()}]"
}
