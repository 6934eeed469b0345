/*
 * Abstract password-confirmation screen that writes its title, message, label, password input
 * type, 20-character length and button text into the intent, then focuses the input field and
 * raises the keyboard.
 */
package kr.fenlevel.helpme

import android.os.Bundle

abstract class BasePassword2Activity : EditActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // 모든 실제 activity 에서 사용되는 기본 값은 여기서 설정해야 함.
        intent.putExtra("title", "비밀번호 확인 입력")
        intent.putExtra("message", "비밀번호를 한번 더 입력 하세요.")
        intent.putExtra("label", "비밀번호 확인")
        intent.putExtra("inputType", "password")
        intent.putExtra("length", 20)
        intent.putExtra("buttonText", "다음")
        // Extras are written before this call, so they are already in the intent when the base
        // onCreate runs.
        super.onCreate(savedInstanceState)

        val activity = this

        binding.editValue.requestFocus()
        binding.editValue.postDelayed({ activity.showKeyboard(binding.editValue) }, 100)
    }
}
