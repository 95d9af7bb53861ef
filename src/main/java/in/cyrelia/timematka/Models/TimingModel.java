package in.cyrelia.timematka.Models;

/**
 * One noshib timing slot as get-noshib.php lists it. The status is "active" or "deactive".
 */
public class TimingModel {
    int id;
    String numbers, time, status, result;

    /**
     * Every field is set once here; the class has no setters.
     */
    public TimingModel(int id, String numbers, String time, String status, String result) {
        this.id = id;
        this.numbers = numbers;
        this.time = time;
        this.status = status;
        this.result = result;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}
