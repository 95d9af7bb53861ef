package in.cyrelia.timematka.Models;

/**
 * Holder for one wallet transaction row. Every value is kept as the String it is shown as.
 */
public class TransactionHistoryModel {
    /**
     * The amount stays a String, so nothing is parsed or formatted between the reply and the row
     * text.
     */
    String paytype, amount, description, datetime;

    /**
     * The argument order matches the adapter's four TextViews: type, amount, description, date.
     */
    public TransactionHistoryModel(String paytype, String amount, String description, String datetime) {
        this.paytype = paytype;
        this.amount = amount;
        this.description = description;
        this.datetime = datetime;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getDatetime() {
        return datetime;
    }
}
