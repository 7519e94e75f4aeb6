package gh.com.ssaf.result.transmission;

import android.support.v4.app.Fragment;

/**
 * Result entry. Only the election record that the settings view builds is here.
 */
public class ResultTrxFragment extends Fragment {
    /**
     * An election's id and its display name, fixed once built.
     */
    public static class Election {
        public final String eID;
        public final String name;

        public Election(String eID, String name) {
            this.eID = eID;
            this.name = name;
        }
    }
}
