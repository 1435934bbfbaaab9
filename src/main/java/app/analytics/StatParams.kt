/*
 * Carries one analytics event's fields and mirrors them in a string map that StatEngine filters
 * before reporting. Each setter stores its value and puts it under its own key, or removes that
 * key when the value is null or empty, so those fields never leave empty entries in the map.
 * Construction also adds an event id from DeviceUtils.randomString, a creation timestamp, fixed
 * network and process values, and uid or m2 when DeviceUtils returns non-empty ones. Equality and
 * hashing use only the event id, and parceling carries the id plus the whole map.
 */
package app.analytics

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import utils.DeviceUtils

class StatParams(
        action: String? = "",
        label: String? = "",
        refer: String? = "",
        extra: String? = "",
        extra_1: String? = "",
        extra_2: String? = "",
        extra_3: String? = "",
        extra_4: String? = ""
) : Parcelable {

  /**
   * Copies of the inputs. action, label and extra have getters, while refer and extra1 to extra4
   * are readable only through params.
   */
  private var action: String? = null
  private var label: String? = null
  private var refer: String? = null
  private var extra: String? = null
  private var extra1: String? = null
  private var extra2: String? = null
  private var extra3: String? = null
  private var extra4: String? = null
  private var eventId: String? = ""

  private val params = HashMap<String, String>();

  init {
    setAction(action);
    setLabel(label);
    setRefer(refer);
    setExtra(extra)
    setExtra1(extra_1)
    setExtra2(extra_2)
    setExtra3(extra_3)
    setExtra4(extra_4)
    // The id is also stored in params, but event_id is not among StatEngine's allowed keys, so
    // reporters never receive it.
    eventId = DeviceUtils.randomString(32)
    params["event_id"] = eventId!!
    params["createTime"] = System.currentTimeMillis().toString()
    params["network"] = "unknown"
    params["process"] = "main"
    if (!TextUtils.isEmpty(DeviceUtils.getUid())) {
      params["uid"] = DeviceUtils.getUid()
    }
    if (!TextUtils.isEmpty(DeviceUtils.getM2())) {
      params["m2"] = DeviceUtils.getM2()
    }
  }

  /**
   * this() runs first, creating a fresh id, timestamp and defaults. The parcel's id and entries
   * then overwrite them. Entries with an empty key or value are skipped. A count of 0 gives the
   * empty range 1..0, so nothing is read. Fields such as action keep the values this() set, so
   * only params is restored.
   */
  constructor(source: Parcel) : this() {
    eventId = source.readString()
    for (index in 1..source.readInt()) {
      val key = source.readString();
      val value = source.readString();
      if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
        params[key!!] = value!!;
      }
    }
  }

  fun getAction(): String? {
    return action;
  }

  fun getExtra(): String? {
    return extra;
  }

  fun getEventId(): String? {
    return eventId;
  }

  fun getLabel(): String? {
    return label;
  }

  /**
   * Returns the live map, not a copy, so callers' changes alter this object.
   */
  fun getParams(): HashMap<String, String> {
    return params;
  }

  /**
   * "key" is not on StatEngine's allowed list, so it is dropped before reaching reporters.
   */
  fun setKey(key: String) {
    params["key"] = key
  }

  /**
   * For example, setAction("open") stores action=open, and a later setAction("") removes it.
   */
  fun setAction(action: String?) {
    this.action = action;
    if (action.isNullOrEmpty()) {
      params.remove("action")
    } else {
      params.put("action", action)
    }
  }

  fun setExtra(extra: String?) {
    this.extra = extra;
    if (extra.isNullOrEmpty()) {
      params.remove("extra")
    } else {
      params.put("extra", extra)
    }
  }

  fun setExtra1(extra_1: String?) {
    this.extra1 = extra_1;
    if (extra_1.isNullOrEmpty()) {
      params.remove("extra1")
    } else {
      params.put("extra1", extra_1)
    }
  }

  fun setExtra2(extra_2: String?) {
    this.extra2 = extra_2;
    if (extra_2.isNullOrEmpty()) {
      params.remove("extra2")
    } else {
      params.put("extra2", extra_2)
    }
  }

  fun setExtra3(extra_3: String?) {
    this.extra3 = extra_3;
    if (extra_3.isNullOrEmpty()) {
      params.remove("extra3")
    } else {
      params.put("extra3", extra_3)
    }
  }

  fun setExtra4(extra_4: String?) {
    this.extra4 = extra_4;
    if (extra_4.isNullOrEmpty()) {
      params.remove("extra4")
    } else {
      params.put("extra4", extra_4)
    }
  }

  fun setLabel(label: String?) {
    this.label = label;
    if (label.isNullOrEmpty()) {
      params.remove("label")
    } else {
      params.put("label", label)
    }
  }

  fun setRefer(refer: String?) {
    this.refer = refer;
    if (refer.isNullOrEmpty()) {
      params.remove("refer")
    } else {
      params.put("refer", refer)
    }
  }

  override fun equals(other: Any?): Boolean {
    // Returns true only when both ids are non-empty and equal. Every other case returns false.
    return if (other is StatParams && !TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(other.eventId)) {
      eventId.equals(other.eventId)
    } else {
      false
    }
  }

  override fun hashCode(): Int {
    // A null id falls back to the identity hash.
    return eventId?.hashCode() ?: super.hashCode()
  }

  override fun toString(): String {
    return params.toString()
  }

  /**
   * The write order (id, count, then key/value pairs) must match the order the Parcel constructor
   * reads. A null dest writes nothing.
   */
  override fun writeToParcel(dest: Parcel?, flags: Int) {
    dest?.let {
      dest.writeString(getEventId())
      dest.writeInt(getParams().size)
      for ((key, value) in getParams()) {
        dest.writeString(key);
        dest.writeString(value);
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Named CREATOR because that is the name Parcelable unmarshalling looks up.
   */
  companion object CREATOR : Parcelable.Creator<StatParams> {
    override fun createFromParcel(parcel: Parcel): StatParams {
      return StatParams(parcel)
    }

    override fun newArray(size: Int): Array<StatParams?> {
      return arrayOfNulls(size)
    }
  }

}
