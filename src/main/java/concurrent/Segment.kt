package concurrent

import java.util.concurrent.atomic.AtomicInteger

/**
 * A numbered block of slots in a linked list of segments, the base of semaphore.SemaphoreSegment.
 * It counts the slots that were cleaned; once all are cleaned and no pointer holds it, the segment
 * is removed.
 */
abstract class Segment<S : Segment<S>>(@JvmField val id: Long, @JvmField var prev: S?, pointers: Int) {
  abstract val numberOfSlots: Int

  private val cleanedAndPointers = AtomicInteger(pointers shl POINTERS_SHIFT)

  val removed: Boolean get() = cleanedAndPointers.get() == numberOfSlots

  fun onSlotCleaned() {
    cleanedAndPointers.incrementAndGet()
  }

  private companion object {
    const val POINTERS_SHIFT = 16
  }
}
