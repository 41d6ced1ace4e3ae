/*
 * Checks that a WizardBeanCondition runs evaluateTrueCondition again on each isMet call and that
 * MUST_NOT_BE_MET negates the answer. It also checks that an immutable condition evaluates once
 * and still applies that negation to the kept result. An anonymous subclass counts its evaluations
 * and returns the changeable answer field.
 */
package com.installshield.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WizardBeanConditionTest {

    /**
     * Counted by the anonymous condition, so each test can assert how often isMet reached
     * evaluateTrueCondition.
     */
    private int evaluations = 0;
    private boolean answer = true;

    private final WizardBeanCondition condition = new WizardBeanCondition() {
        public String defaultName() {
            return "counting";
        }

        public String describe() {
            return "counts its evaluations";
        }

        protected boolean evaluateTrueCondition() {
            evaluations++;
            return answer;
        }
    };

    @Test
    public void isMetEvaluatesEachTimeAndInvertsForMustNotBeMet() {
        assertTrue(condition.isMet());
        condition.setEvaluate(WizardBeanCondition.MUST_NOT_BE_MET);
        assertFalse(condition.isMet());
        // Two evaluations for two isMet calls: switching to MUST_NOT_BE_MET made the condition ask
        // again rather than reuse the first result.
        assertEquals(2, evaluations);
    }

    @Test
    public void anImmutableConditionIsEvaluatedOnceAndEvaluateStillInvertsTheKeptResult() {
        condition.setImmutable(true);

        assertTrue(condition.isMet());
        // Changing the answer after the first isMet shows that the immutable condition kept its
        // earlier true and did not ask again.
        answer = false;
        assertTrue(condition.isMet());
        condition.setEvaluate(WizardBeanCondition.MUST_NOT_BE_MET);
        assertFalse(condition.isMet());
        assertEquals(1, evaluations);
    }
}
