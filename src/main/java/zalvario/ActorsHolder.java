package zalvario;

/**
 * Duck-type interface attached to each {@link com.simibubi.create.content.contraptions.AbstractContraptionEntity}
 * by a mixin.
 */
public interface ActorsHolder {

    ContraptionActors zalvario$getActors();

    void zalvario$setActors(ContraptionActors actors);
}
