/*
 * Value type naming a topic by taxonomy version, model version and topic code, with equality and
 * hashing over all three fields.
 */
package ads.topics;

public final class Topic {
    public final long modelVersion;
    public final long taxonomyVersion;
    public final int topicCode;

    public Topic(long taxonomyVersion, long modelVersion, int topicCode) {
        this.taxonomyVersion = taxonomyVersion;
        this.modelVersion = modelVersion;
        this.topicCode = topicCode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Topic)) {
            return false;
        }
        Topic topic = (Topic) obj;
        return this.taxonomyVersion == topic.taxonomyVersion && this.modelVersion == topic.modelVersion && this.topicCode == topic.topicCode;
    }

    @Override
    public final int hashCode() {
        long taxonomy = this.taxonomyVersion;
        // Folds the high 32 bits into the low ones so both halves count; for example 0x100000001
        // folds to 0x100000000, whose int cast is 0.
        long taxonomyFolded = taxonomy ^ (taxonomy >>> 32);
        int partial = ((int) taxonomyFolded) * 31;
        long model = this.modelVersion;
        // Computes (t*31 + m)*31 + code; taxonomy 1, model 2 and code 3 give (31+2)*31+3 = 1026.
        return ((partial + ((int) (model ^ (model >>> 32)))) * 31) + this.topicCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TaxonomyVersion=");
        sb.append(this.taxonomyVersion);
        sb.append(", ModelVersion=");
        sb.append(this.modelVersion);
        sb.append(", TopicCode=");
        return androidx.appcompat.widget.q_2.e("Topic { ", androidx.appcompat.widget.q_2.g(sb, this.topicCode, " }"));
    }
}
