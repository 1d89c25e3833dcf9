/*
 * Tracks activities in a process-wide stack, with the most recently pushed on top, and finishes
 * them as they leave it. Activities enter only through push. The methods pop, popClass, retain and
 * popAll call finish() on each removed activity that is not already finishing, while current only
 * peeks.
 */
package com.caltevel.ouba.utils

import android.app.Activity
import java.util.Stack

object ActivityManager {
    private var stack = Stack<Activity>()

    fun popAll() {
        while (!stack.isEmpty()) {
            pop()
        }
    }

    fun stackSize() = stack.size

    /**
     * Needs a non-empty stack, because Stack.pop throws EmptyStackException when empty; popAll
     * checks for this before each call.
     */
    fun pop() {
        val top = stack.pop()
        if (top != null && !top.isFinishing) {
            top.finish()
        }
    }

    fun pop(activity: Activity) {
        if (!activity.isFinishing) {
            activity.finish()
        }
        stack.remove(activity)
    }

    /**
     * Matches the exact runtime class, so subclasses stay, and the remaining activities keep their
     * order in the rebuilt stack.
     */
    fun popClass(cls: Class<out Activity>) {
        val newStack = Stack<Activity>()
        for (activity in stack) {
            if (activity.javaClass == cls) {
                if (!activity.isFinishing) {
                    activity.finish()
                }
            } else {
                newStack.push(activity)
            }
        }
        stack = newStack
    }

    fun current(): Activity? {
        return if (stack.isEmpty()) null else stack.peek()
    }

    fun push(activity: Activity) {
        stack.push(activity)
    }

    fun retain(cls: Class<out Activity>) {
        val newStack = Stack<Activity>()
        for (activity in stack) {
            if (activity.javaClass == cls) {
                newStack.push(activity)
            } else {
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
        }
        stack = newStack
    }
}
