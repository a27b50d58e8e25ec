// Stand-in for Firebase JobDispatcher's JobParameters (com.firebase.jobdispatcher): the job a
// JobService is asked to run, named by its tag.
package com.firebase.jobdispatcher;

public interface JobParameters {

    String getTag();
}
