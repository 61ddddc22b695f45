/*
 * Shows the snackbar that a SnackbarHostState currently holds, dismisses it once its timeout runs
 * out, and animates each change of message with a fade and scale. Bartender starts the timer and
 * passes the current data either to a caller-supplied animation or to FadeInFadeOutWithScale. Two
 * MutableStates from the caller are shared between these parts: isAnimating marks that a snackbar
 * is on show, and snackBarAlignment takes its value from a BillLetterVisual message. The outgoing
 * snackbar always fades out fully before the next one's data is shown and faded in.
 */
package io.github.evvorix.toasterAtSnackBar

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarVisuals
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.AccessibilityManager
import androidx.compose.ui.platform.LocalAccessibilityManager
import kotlinx.coroutines.delay

/**
 * Bartender can make your beverage with snackBar queue.
 *
 * @param modifier The modifier to be applied to the Bartender.
 * @param snackBarAlignment
 * The current drink's alignment.
 * @param customAnimation
 * Custom drinking animation for customizing. (Optional)
 */
@Composable
fun Bartender(
    hostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    snackBarAlignment: MutableState<Alignment>,
    isAnimating: MutableState<Boolean>,
    customAnimation: (@Composable (
        data: SnackbarData?, modifier: Modifier,
        finished: (Boolean) -> Unit,
        content: @Composable (SnackbarData) -> Unit
    ) -> Unit)? = null,
) {
    val currentSnackbarData = hostState.currentSnackbarData
    val details = currentSnackbarData?.visuals
    val accessibilityManager = LocalAccessibilityManager.current
    // Keyed on the data object, so each new snackbar cancels the old timer and starts its own; for
    // Indefinite the delay is Long.MAX_VALUE unless the accessibility manager returns a shorter
    // time.
    LaunchedEffect(currentSnackbarData) {
        if (currentSnackbarData != null) {
            val duration = currentSnackbarData.visuals.duration.toMillis(
                hasAction = currentSnackbarData.visuals.actionLabel != null,
                accessibilityManager = accessibilityManager
            )
            delay(duration)
            currentSnackbarData.dismiss()
        }
    }
    // This effect is keyed on isAnimating, so the alignment is copied only when the flag is false,
    // which happens once per snackbar shown.
    val started: @Composable () -> Unit = {
        LaunchedEffect(isAnimating.value) {
            if (!isAnimating.value) {
                if (details is BillLetterVisual) snackBarAlignment.value = details.snackBarAlignment
                isAnimating.value = true
            }
        }
    }
    val snackbar: @Composable (SnackbarData) -> Unit = {
        Snackbar(snackbarData = it)
    }
    // Only the end of a fade-out (false) clears the flag; finished(true) after a fade-in changes
    // nothing.
    val finished: (Boolean) -> Unit = {
        if (!it) isAnimating.value = false
    }
    // The custom animation gets no started callback, so on this path Bartender itself never sets
    // snackBarAlignment or isAnimating to true.
    customAnimation?.let {
        customAnimation(
            hostState.currentSnackbarData, modifier, finished, snackbar
        )
    }
        ?: FadeInFadeOutWithScale(
            current = hostState.currentSnackbarData,
            modifier = modifier,
            started = started,
            finished = finished,
            content = snackbar
        )
}

/**
 * Plain SnackbarVisuals plus an alignment, which started copies into snackBarAlignment.
 */
class BillLetterVisual(
    override val message: String,
    val snackBarAlignment: Alignment,
    override val actionLabel: String? = null,
    override val withDismissAction: Boolean = false,
    override val duration: SnackbarDuration = SnackbarDuration.Short,
) : SnackbarVisuals

internal fun SnackbarDuration.toMillis(
    hasAction: Boolean,
    accessibilityManager: AccessibilityManager?
): Long {
    // For example, Short with a null accessibility manager gives 4000 ms.
    val original = when (this) {
        SnackbarDuration.Short -> 4000L
        SnackbarDuration.Long -> 10000L
        SnackbarDuration.Indefinite -> Long.MAX_VALUE
    }
    // An action label counts as a control, which the accessibility manager may use to lengthen the
    // timeout.
    return accessibilityManager?.calculateRecommendedTimeoutMillis(
        original, containsIcons = true, containsText = true, containsControls = hasAction
    ) ?: original
}

@Composable
private fun FadeInFadeOutWithScale(
    current: SnackbarData?,
    modifier: Modifier,
    started: @Composable () -> Unit,
    finished: (Boolean) -> Unit,
    content: @Composable (SnackbarData) -> Unit
) {
    // Trails current by one step, so the outgoing snackbar stays drawn while it fades out.
    var shown by remember { mutableStateOf<SnackbarData?>(null) }
    val progress = remember { Animatable(0f) }
    // A new current cancels this run mid-animation; Animatable then resumes from whatever progress
    // it had reached.
    LaunchedEffect(current) {
        // The drink on show goes out completely before the next comes in.
        if (shown != null) {
            progress.animateTo(0f)
            finished(false)
        }
        shown = current
        if (current != null) {
            progress.animateTo(1f)
            finished(true)
        }
    }
    if (current != null) started()
    shown?.let {
        Box(modifier.graphicsLayer {
            alpha = progress.value
            // Progress 0.5 gives alpha 0.5 and scale 0.9, and progress 0 gives scale 0.8.
            scaleX = 0.8f + 0.2f * progress.value
            scaleY = scaleX
        }) { content(it) }
    }
}
