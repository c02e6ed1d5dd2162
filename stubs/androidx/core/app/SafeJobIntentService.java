// Stand-in for androidx.core.app.SafeJobIntentService, which no served package holds: a JobIntentService
// (AndroidX core) that its subclasses extend as they are; it adds nothing.
package androidx.core.app;

public abstract class SafeJobIntentService extends JobIntentService {
}
