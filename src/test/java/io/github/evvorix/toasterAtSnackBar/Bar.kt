/*
 * Turns a list of drink names into a queue of snackbars. Each name becomes a BillLetterVisual with
 * a position chosen by its index. Bartender gets the shared host state, the alignment state and
 * the animation flag.
 */
package io.github.evvorix.toasterAtSnackBar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.singleWindowApplication

@Composable
fun Bar(drinks: List<String>, alignment: MutableState<Alignment> = remember { mutableStateOf(Alignment.Center) }) {
    val hostState = remember { SnackbarHostState() }
    val isAnimating = remember { mutableStateOf(false) }
    val places = listOf(Alignment.TopStart, Alignment.Center, Alignment.BottomEnd)
    Box(Modifier.fillMaxSize()) {
        Bartender(hostState, Modifier.align(alignment.value), alignment, isAnimating)
    }
    // Keyed on drinks, so passing a new list cancels and restarts the sequence.
    LaunchedEffect(drinks) {
        // showSnackbar suspends until dismissed, so drinks appear one at a time in order, and i %
        // 3 cycles places; e.g. i = 3 returns to TopStart.
        drinks.forEachIndexed { i, drink -> hostState.showSnackbar(BillLetterVisual(drink, places[i % 3])) }
    }
}

/**
 * Command-line arguments become the drinks.
 */
fun main(args: Array<String>) = singleWindowApplication(title = "Bar") { Bar(args.toList()) }
