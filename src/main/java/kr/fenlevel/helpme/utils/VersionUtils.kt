package kr.fenlevel.helpme.utils

object VersionUtils {

    /**
     * @return 업데이트가 필요한지 여부
     */
    fun compareVersion(currentVersion: String, newVersion: String): Boolean {
        // Missing or non-numeric parts count as 0, so "1.2" equals "1.2.0". Parts compare as
        // numbers: "1.2" against "1.10" returns true.
        val current = currentVersion.split(".")
        val new = newVersion.split(".")

        val maxLength = maxOf(current.size, new.size)

        for (i in 0 until maxLength) {
            val currentPart = current.getOrNull(i)?.toIntOrNull() ?: 0
            val newPart = new.getOrNull(i)?.toIntOrNull() ?: 0

            if (currentPart < newPart) return true     // 현재 버전이 이전 버전
            if (currentPart > newPart) return false    // 현재 버전이 최신 버전
        }

        return false // 두 버전이 같음
    }
}
