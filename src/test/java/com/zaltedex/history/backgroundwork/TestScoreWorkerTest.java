/*
 * Robolectric test of the score upload worker against the back end. upload() enqueues one
 * TestScoreWorker with a fixed test id, score, quiz id and total time. It then polls WorkManager
 * until the work is finished and returns the final state. Without a stored "userid" the work must
 * end FAILED; once an id is saved, the same input must end SUCCEEDED.
 */
package com.zaltedex.history.backgroundwork;

import static org.junit.Assert.assertEquals;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.zaltedex.history.AppTest;

import app.helper.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestScoreWorkerTest {

    /** The back end's answer maps to the work's outcome: "b" (refused, no user id) fails, "a" (stored) succeeds. */
    @Test
    public void uploadAnswerMapsToOutcome() throws Exception {
        AppTest.startProviders();
        assertEquals(WorkInfo.State.FAILED, upload());
        // The "w" plus nanoTime id differs on every run.
        new AppHelper(RuntimeEnvironment.getApplication()).savePreference("userid", "w" + System.nanoTime());
        assertEquals(WorkInfo.State.SUCCEEDED, upload());
    }

    static WorkInfo.State upload() throws Exception {
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(TestScoreWorker.class).setInputData(new Data.Builder()
                .putInt("testid", 1).putInt("testscore", 5).putInt("quizid", 1).putString("totaltime", "30").build()).build();
        work.enqueue(request);
        // isFinished holds for SUCCEEDED, FAILED and CANCELLED, so the wait ends whatever the
        // outcome.
        AppTest.waitFor("the upload", () -> state(work, request).isFinished());
        return state(work, request);
    }

    static WorkInfo.State state(WorkManager work, OneTimeWorkRequest request) {
        try {
            // get() blocks on the future, and its checked exceptions become an AssertionError so
            // the helper can run inside the wait lambda.
            return work.getWorkInfoById(request.getId()).get().getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
