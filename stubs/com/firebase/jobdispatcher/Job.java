/*
 * Stand-in for Firebase JobDispatcher (Google Play services job scheduling). Jobs are handed on
 * to the platform JobScheduler; SimpleJobService is the platform JobService that runs them.
 */
package com.firebase.jobdispatcher;

/** A job description, built with Job.Builder (FirebaseJobDispatcher.newJobBuilder()). */
public final class Job {
    final Class<? extends SimpleJobService> service;
    final String tag;
    final boolean recurring;
    final int lifetime;
    final Trigger trigger;
    final int[] constraints;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        recurring = builder.recurring;
        lifetime = builder.lifetime;
        trigger = builder.trigger;
        constraints = builder.constraints;
    }

    public static final class Builder {
        private Class<? extends SimpleJobService> service;
        private String tag;
        private boolean recurring;
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private Trigger trigger;
        private int[] constraints = new int[0];

        Builder() {
        }

        public Builder setService(Class<? extends SimpleJobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints;
            return this;
        }

        /**
         * In this stub build() checks nothing, so a job with no tag or service is still built; the
         * library validates the job here and throws when it is invalid.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
