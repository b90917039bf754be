/*
 * Builds the view for a challenge-question login step and hands the typed answer to the credential
 * collector callback. processViewRequest inflates a new layout on each call, wires the submit and
 * cancel listeners, and fills in the question from the questionStr parameter or else the first
 * StepUpChallenge in stepUpChallengeParams. It also resets the answer field and the progress
 * indicator. The submit listener reads its widgets from the view stored by the latest
 * processViewRequest call, locks the form, hides the keyboard and passes the answer under the key
 * answerStr.
 */
package oracle.idm.mobile;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.idm.mobile.callback.OMCredentialCollectorCallback;

class ChallengeView implements OMCredentialCollector {
    /**
     * Set by each processViewRequest call and read by the submit listener, so the listener always
     * works on the most recently built view.
     */
    private View chalngAuthView;

    private OMAuthenticationServiceManager asm;

    public ChallengeView(OMAuthenticationServiceManager asm) {
        this.asm = asm;
    }

    @Override
    public View processViewRequest(Map<String, Object> inputParams, OMCredentialCollectorCallback callback) {
        LayoutInflater inflater = (LayoutInflater) asm.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        chalngAuthView = inflater.inflate(R.layout.oamms_challenge, null);
        Button button = (Button) chalngAuthView.findViewById(R.id.casubmit);
        // set listener for the button
        button.setOnClickListener(new AuthenticationLoginListener(callback));
        Button cancelButton = (Button) chalngAuthView.findViewById(R.id.cacancel);
        cancelButton.setOnClickListener(new AuthenticationCancelListener(asm, callback));

        TextView question = (TextView) chalngAuthView.findViewById(R.id.cques);
        String questionString = (String) inputParams.get("questionStr");
        // questionStr wins when non-empty; otherwise the first StepUpChallenge supplies the
        // question, and with neither, the text view keeps its layout default.
        if (!TextUtils.isEmpty(questionString)) {
            question.setText(questionString);
        } else if (inputParams.containsKey("stepUpChallengeParams")) {
            List<StepUpChallenge> questionList = (List<StepUpChallenge>) inputParams.get("stepUpChallengeParams");
            if (questionList != null && questionList.size() > 0) {
                question.setText(questionList.get(0).getQuestionString());
            }
        }

        EditText answer = (EditText) chalngAuthView.findViewById(R.id.cans);
        // Re-enabling the answer field and hiding the progress layout give each new view its ready
        // state, the opposite of what a submit sets.
        answer.setEnabled(true);
        RelativeLayout progressLyt = (RelativeLayout) chalngAuthView.findViewById(R.id.progressLyt);
        progressLyt.setVisibility(View.GONE);
        return chalngAuthView;
    }

    /**
     * This Listener is added to the submit button of the challenge view.
     */
    private class AuthenticationLoginListener implements View.OnClickListener {

        OMCredentialCollectorCallback callback;

        AuthenticationLoginListener(OMCredentialCollectorCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View view) {
            RelativeLayout progressLyt = (RelativeLayout) chalngAuthView.findViewById(R.id.progressLyt);
            // Showing progress and disabling both buttons and the answer field keep the form from
            // being submitted or cancelled again while the callback works.
            progressLyt.setVisibility(View.VISIBLE);

            Button button = (Button) chalngAuthView.findViewById(R.id.casubmit);
            button.setEnabled(false);

            Button cancelButton = (Button) chalngAuthView.findViewById(R.id.cacancel);
            cancelButton.setEnabled(false);

            EditText chalngAns = (EditText) chalngAuthView.findViewById(R.id.cans);
            chalngAns.setEnabled(false);

            // Check for a visible keyboard and hide it
            InputMethodManager imm = (InputMethodManager) asm.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(chalngAns.getWindowToken(), 0);

            String answer = chalngAns.getText().toString();

            Map<String, Object> outputParams = new HashMap<String, Object>();
            outputParams.put("answerStr", answer);

            // The answer is passed on exactly as typed, including an empty string; no check is
            // made here.
            callback.processLoginResponse(outputParams);

        }
    }
}
