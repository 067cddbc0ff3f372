package calrono.example.rpginitiativetracker.pojo;

/**
 * One entry of the battle list: a character ("hero", "enemy" or "npc") with its initiative, or an
 * "effect" with its description and rounds left. Saved as JSON by MainActivity.
 */
public class Battle {
    private String name;
    private String type;
    // -100 marks an initiative that is not set
    private int initiative = -100;
    /**
     * For an "effect" this is the number the list shows; each round after the first counts it
     * down, and an effect shown at 0 is gone the next round.
     */
    private int rounds;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getInitiative() {
        return initiative;
    }

    public void setInitiative(int initiative) {
        this.initiative = initiative;
    }

    public int getRounds() {
        return rounds;
    }

    public void setRounds(int rounds) {
        this.rounds = rounds;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
