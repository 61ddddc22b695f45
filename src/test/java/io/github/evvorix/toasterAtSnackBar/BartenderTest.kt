/*
 * Checks that Bar serves drinks one after another and that the caller's alignment state follows
 * each drink's place.
 */
package io.github.evvorix.toasterAtSnackBar

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class BartenderTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun servesEachDrinkInTurnAtItsOwnAlignment() {
        // BottomStart is not in places, so reading TopStart proves the state was written.
        val alignment = mutableStateOf(Alignment.BottomStart)
        rule.setContent { Bar(listOf("Tea", "Beer"), alignment) }
        rule.onNodeWithText("Tea").assertIsDisplayed()
        assertEquals(Alignment.TopStart, alignment.value)
        // After 5000 ms Tea should be gone and Beer, at index 1, shown at Center.
        rule.mainClock.advanceTimeBy(5000)
        rule.onNodeWithText("Tea").assertDoesNotExist()
        rule.onNodeWithText("Beer").assertIsDisplayed()
        assertEquals(Alignment.Center, alignment.value)
    }
}
