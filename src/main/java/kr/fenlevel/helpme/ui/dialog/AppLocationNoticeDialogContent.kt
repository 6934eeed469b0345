/*
 * Builds the content of a location notice dialog: six numbered troubleshooting steps followed by a
 * closing line pointing to in-app customer support, plus a confirm-button label. Each step is an
 * annotated string where the key instruction sits in a Colors.textRed span, while the text around
 * it keeps the default style. Both values are stored lambdas rather than composable functions, so
 * whichever dialog invokes them controls placement. The label's RowScope receiver means it can
 * only be called inside a Row, such as a button's content slot.
 */
package kr.fenlevel.helpme.ui.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.ui.theme.defaultTextStyle

/**
 * Children are start-aligned with an 8dp gap between them. NumberedText takes the step number
 * separately from its text, so adding or removing a step means renumbering every later index
 * argument by hand.
 */
internal val locationNoticeSteps: @Composable () -> Unit =
    {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 20.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = {
                NumberedText(
                    index = 1,
                    value = buildAnnotatedString {
                        append("보호자/피보호자 도와줘를 ")
                        // Only the action phrase is appended inside withStyle. The surrounding
                        // appends fall outside the span and render in the base style.
                        withStyle(SpanStyle(color = Colors.textRed)) { append("최신 버전으로 업데이트 후 도와줘를 실행") }
                        append("해 주세요.")
                    },
                )
                NumberedText(
                    index = 2,
                    value = buildAnnotatedString {
                        withStyle(SpanStyle(color = Colors.textRed)) { append("휴대폰의 절전모드를 해제") }
                        append("해 주세요.")
                    },
                )
                NumberedText(
                    index = 3,
                    value = buildAnnotatedString { append("데이터가 있는지 체크해 주세요.") },
                )
                NumberedText(
                    index = 4,
                    value = buildAnnotatedString {
                        withStyle(SpanStyle(color = Colors.textRed)) { append("데이터 절약모드를 해제") }
                        append("해 주세요.")
                    },
                )
                NumberedText(
                    index = 5,
                    value = buildAnnotatedString {
                        append("도와줘 ")
                        // The quoted permission choice sits inside the red span, so the exact
                        // option the user must pick is emphasised.
                        withStyle(SpanStyle(color = Colors.textRed)) { append("위치 확인을 “항상허용”으로 변경") }
                        append("해 주세요.")
                    },
                )
                NumberedText(
                    index = 6,
                    value = buildAnnotatedString {
                        append("위치 수집이 원활하지 않으면 ")
                        withStyle(SpanStyle(color = Colors.textRed)) { append("[설정>위치 수집 간격’을 짧게 설정") }
                        append("해 주세요.")
                    },
                )
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = "기타문의 사항은 도와줘 앱 [고객센터>문의하기]로 문의주시면 친절하게 답변드리겠습니다.",
                    style = defaultTextStyle.copy(
                        fontSize = 14.sp,
                        lineHeight = 16.sp,
                    ),
                )
            },
        )
    }

/**
 * White, 16sp, medium-weight text built from defaultTextStyle; the RowScope receiver restricts it
 * to row-based slots.
 */
internal val locationNoticeConfirmLabel: @Composable RowScope.() -> Unit =
    {
        Text(
            text = "확인",
            style = defaultTextStyle.copy(
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            ),
        )
    }
