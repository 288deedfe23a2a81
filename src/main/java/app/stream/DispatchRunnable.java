package app.stream;

import java.util.List;

/**
 * Background work of the black box, selected by kind: 16 writes the provisional report of a
 * session, and 27 checks a host whose connection failed against the encrypted DNS answer.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final String value;

    public DispatchRunnable(Object target, int kind, String value) {
        this.target = target;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 16:
                ((BlackBoxRecorder) this.target).saveProvisional(this.value);
                return;
            default: {
                // target is the host and value the address the connection failed on. When the
                // encrypted answer does not hold that address, the answer is kept for 10 minutes
                // and the host's domain is marked suspicious.
                String host = (String) this.target;
                List answers = DohResolver.resolveDoh(host);
                if (answers != null && !answers.isEmpty() && !answers.contains(this.value)) {
                    DohResolver.saveAnswers(host, answers, 600000L);
                    DohResolver.markSuspicious(host);
                }
                return;
            }
        }
    }
}
