// Stand-in for the identity SDK: one step-up challenge question the server asks.
package oracle.idm.mobile;

public class StepUpChallenge {
    private final String questionString;

    public StepUpChallenge(String questionString) {
        this.questionString = questionString;
    }

    public String getQuestionString() {
        return questionString;
    }
}
