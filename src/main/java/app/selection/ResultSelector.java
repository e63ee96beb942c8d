/*
 * Picks one text from a list of result candidates. It first narrows the list through four filters,
 * applied in order: index not negative, mark equal to 1, flag equal to 0, and highest level. Each
 * filter keeps only the matching candidates, but it returns its whole input when none match, so a
 * non-empty list never becomes empty. Among the survivors, it takes the text with the highest
 * mean.
 */
package app.selection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import result.ResultCandidate;
import servicelog.LogDelegate;

public class ResultSelector {

    /**
     * Level starts at 0, so level-0 candidates are kept until a higher level appears, while
     * negative levels are logged and skipped. For example, levels 1, 3, 2, 3 clear the results at
     * 1 and at 3, skip 2, and keep the two level-3 candidates. If every level is negative, the
     * input is returned.
     */
    private List<ResultCandidate> keepHighestLevel(List<ResultCandidate> list) {
        List<ResultCandidate> results = new ArrayList<>();
        int level = 0;
        Iterator<ResultCandidate> resultCandidate = list.iterator();

        while (resultCandidate.hasNext()) {
            ResultCandidate candidate = resultCandidate.next();
            if (candidate.getLevel() > level) {
                results.clear();
                level = candidate.getLevel();
            } else if (candidate.getLevel() != level) {
                LogDelegate.instance.info("OptimizationCenter", "condition Low level");
                continue;
            }

            results.add(candidate);
        }

        if (!results.isEmpty()) {
            return results;
        } else {
            return list;
        }
    }

    private List<ResultCandidate> keepUnflagged(List<ResultCandidate> list) {
        List<ResultCandidate> results = new ArrayList<>();
        Iterator<ResultCandidate> resultCandidate = list.iterator();

        while (resultCandidate.hasNext()) {
            ResultCandidate candidate = resultCandidate.next();
            if (candidate.getFlag() == 0) {
                results.add(candidate);
            }
        }

        return !results.isEmpty() ? results : list;
    }

    private List<ResultCandidate> keepMarkedOne(List<ResultCandidate> list) {
        List<ResultCandidate> results = new ArrayList<>();
        Iterator<ResultCandidate> resultCandidate = list.iterator();

        while (resultCandidate.hasNext()) {
            ResultCandidate candidate = resultCandidate.next();
            if (candidate.getMark() == 1) {
                results.add(candidate);
            }
        }

        return !results.isEmpty() ? results : list;
    }

    private List<ResultCandidate> keepNonNegative(List<ResultCandidate> list) {
        List<ResultCandidate> results = new ArrayList<>();
        Iterator<ResultCandidate> resultCandidate = list.iterator();

        while (resultCandidate.hasNext()) {
            ResultCandidate candidate = resultCandidate.next();
            if (candidate.getIndex() > -1) {
                results.add(candidate);
            }
        }

        return !results.isEmpty() ? results : list;
    }

    public String selectBestText(List<ResultCandidate> candidates) {
        // The calls run from the innermost out, so index filtering happens first and the level
        // filter runs last.
        List<ResultCandidate> results = keepHighestLevel(keepUnflagged(keepMarkedOne(keepNonNegative(candidates))));
        // Starting at 0 means candidates with a negative mean are never chosen, so the result is
        // "" when all means are negative or the list is empty. The >= test lets a later equal mean
        // replace an earlier one.
        int hightestMean = 0;
        String result = "";

        if (results.size() > 0) {
            for (Iterator<ResultCandidate> candidate = results.iterator(); candidate.hasNext(); ) {
                ResultCandidate candidate1 = candidate.next();
                if (candidate1.getMean() >= hightestMean) {
                    hightestMean = candidate1.getMean();
                    result = candidate1.getText();
                }
            }
        }

        return result;
    }

}
