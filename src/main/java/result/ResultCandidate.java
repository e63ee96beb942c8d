package result;

/**
 * One candidate result weighed by {@link app.selection.ResultSelector}: its text plus the values the
 * selector filters on (index > -1, mark 1, flag 0, highest level, then highest mean).
 */
public class ResultCandidate {

    private String text;
    private int index;
    private int mark;
    private int flag;
    private int level;
    private int mean;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMean() {
        return mean;
    }

    public void setMean(int mean) {
        this.mean = mean;
    }
}
