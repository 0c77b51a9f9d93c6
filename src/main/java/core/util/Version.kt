/*
 * A three-part version that is ordered, compared and hashed through one packed integer.
 */
package core.util

class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {
    init {
        require(major in 0 until 256 && minor in 0 until 256 && patch in 0 until 256) {
            "Version components are out of range: $major.$minor.$patch"    }
    }

    /**
     * Each part fits in eight bits, so 1.6.0 packs to 65536 + 1536 + 0 = 67072, and the difference
     * taken in compareTo cannot overflow.
     */
    val packedCode = (major shl 16) + (minor shl 8) + patch

    override operator fun compareTo(other: Version) = packedCode - other.packedCode

    override fun equals(other: Any?) = (other is Version) && (packedCode == other.packedCode)
    override fun hashCode() = packedCode
    override fun toString() = "$major.$minor.$patch"

    companion object {
        @JvmField
        val BASE_VERSION = Version(1, 6, 0)
    }
}
