/*
 * Converts ASF metadata between the header's metadata containers and a jaudiotagger AsfTag, in
 * both directions, using only static methods and no shared state. createTagOf reads every
 * descriptor of every container present in the header and wraps each one in a field class chosen
 * by its type and name. assignCommonTagValues copies album, track, year and genre from a generic
 * tag into one container, replacing or removing the matching descriptors. distributeMetadata goes
 * the other way, placing each tag field's descriptor into the first suitable container in
 * ContainerType's ordered sequence.
 */
package audio.tag.convert;

import java.util.Iterator;

import app.content.AudioTag;
import audio.tag.genre.GenreIdLookup;
import org.jaudiotagger.audio.asf.data.ContainerType;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.asf.AsfFieldKey;
import org.jaudiotagger.tag.asf.AsfTagBannerField;
import org.jaudiotagger.tag.asf.AsfTagCoverField;
import org.jaudiotagger.tag.asf.AsfTagField;
import org.jaudiotagger.tag.asf.AsfTagTextField;

import audio.asf.data.AsfHeader;
import audio.asf.data.MetadataContainer;
import audio.asf.data.MetadataContainerFactory;
import audio.asf.data.MetadataDescriptor;

public final class AsfTagMapper {
    private AsfTagMapper() {
    }

    public static org.jaudiotagger.tag.asf.AsfTag createTagOf(AsfHeader header) {
        org.jaudiotagger.tag.asf.AsfTag parsed = new org.jaudiotagger.tag.asf.AsfTag(true);
        int idx = 0;
        // Container types are visited in ContainerType.values() order, so fields from earlier
        // containers are added to the tag first; types with no container in the header are
        // skipped.
        while (idx < ContainerType.values().length) {
            MetadataContainer container = header.findMetadataContainer(ContainerType.values()[idx]);
            if (container != null) {
                Iterator<MetadataDescriptor> iterator = container.getDescriptors().iterator();
                while (iterator.hasNext()) {
                    MetadataDescriptor descriptor = iterator.next();
                    // type 1: binary data
                    if (descriptor.getType() == 1) {
                        // Binary descriptors named as cover art or banner image get their
                        // image-specific field classes; any other binary descriptor becomes a
                        // generic AsfTagField.
                        if (descriptor.getName().equals(AsfFieldKey.COVER_ART.getFieldName())) {
                            parsed.addField(new AsfTagCoverField(descriptor));
                        } else if (descriptor.getName().equals(AsfFieldKey.BANNER_IMAGE.getFieldName())) {
                            parsed.addField(new AsfTagBannerField(descriptor));
                        } else {
                            parsed.addField(new AsfTagField(descriptor));
                        }
                    } else {
                        // Every descriptor whose type is not 1 is wrapped as a text field,
                        // whatever its actual value type.
                        parsed.addField(new AsfTagTextField(descriptor));
                    }
                }
            }
            idx++;
        }
        return parsed;
    }

    public static void assignCommonTagValues(AudioTag tag, MetadataContainer header) {
        // Each common field follows the same rule: a non-blank value replaces all existing
        // descriptors of that name with one new descriptor, and a blank value deletes them, so an
        // emptied field is also cleared from the header.
        if (!AsfGuidUtil.isBlank(tag.getFirst(FieldKey.ALBUM))) {
            MetadataDescriptor descriptor = new MetadataDescriptor(header.getContainerType(), AsfFieldKey.ALBUM.getFieldName(), 0);
            descriptor.setStringValue(tag.getFirst(FieldKey.ALBUM));
            // Removing before adding keeps older values of the same name from staying next to the
            // new one.
            header.removeDescriptorsByName(descriptor.getName());
            header.addDescriptor(descriptor);
        } else {
            header.removeDescriptorsByName(AsfFieldKey.ALBUM.getFieldName());
        }
        if (!AsfGuidUtil.isBlank(tag.getFirst(FieldKey.TRACK))) {
            MetadataDescriptor descriptor = new MetadataDescriptor(header.getContainerType(), AsfFieldKey.TRACK.getFieldName(), 0);
            descriptor.setStringValue(tag.getFirst(FieldKey.TRACK));
            header.removeDescriptorsByName(descriptor.getName());
            header.addDescriptor(descriptor);
        } else {
            header.removeDescriptorsByName(AsfFieldKey.TRACK.getFieldName());
        }
        if (!AsfGuidUtil.isBlank(tag.getFirst(FieldKey.YEAR))) {
            MetadataDescriptor descriptor = new MetadataDescriptor(header.getContainerType(), AsfFieldKey.YEAR.getFieldName(), 0);
            descriptor.setStringValue(tag.getFirst(FieldKey.YEAR));
            header.removeDescriptorsByName(descriptor.getName());
            header.addDescriptor(descriptor);
        } else {
            header.removeDescriptorsByName(AsfFieldKey.YEAR.getFieldName());
        }
        if (!AsfGuidUtil.isBlank(tag.getFirst(FieldKey.GENRE))) {
            MetadataDescriptor descriptor = new MetadataDescriptor(header.getContainerType(), AsfFieldKey.GENRE.getFieldName(), 0);
            descriptor.setStringValue(tag.getFirst(FieldKey.GENRE));
            header.removeDescriptorsByName(descriptor.getName());
            header.addDescriptor(descriptor);
            // The numeric genre id is derived from the genre name; for example, if the lookup maps
            // the name to 17, GENRE_ID is stored as "(17)".
            Integer genreId = GenreIdLookup.getInstanceOf().getIdForName(tag.getFirst(FieldKey.GENRE));
            if (genreId != null) {
                descriptor = new MetadataDescriptor(header.getContainerType(), AsfFieldKey.GENRE_ID.getFieldName(), 0);
                descriptor.setStringValue("(" + genreId + ")");
                header.removeDescriptorsByName(descriptor.getName());
                header.addDescriptor(descriptor);
            } else {
                // An unknown genre name drops any earlier GENRE_ID, so a stale id cannot disagree
                // with the new name.
                header.removeDescriptorsByName(AsfFieldKey.GENRE_ID.getFieldName());
            }
        } else {
            // A blank genre clears both the name and its id.
            header.removeDescriptorsByName(AsfFieldKey.GENRE.getFieldName());
            header.removeDescriptorsByName(AsfFieldKey.GENRE_ID.getFieldName());
        }
    }

    public static MetadataContainer[] distributeMetadata(org.jaudiotagger.tag.asf.AsfTag tag) {
        Iterator<AsfTagField> iterator = tag.getAsfFields();
        // The containers array follows ContainerType.getOrdered(), and that order sets which
        // container is tried first for each field.
        MetadataContainer[] containers = MetadataContainerFactory.getInstance().createContainers(ContainerType.getOrdered());
        while (iterator.hasNext()) {
            AsfTagField asfField = iterator.next();
            boolean added = false;
            int idx = 0;
            // The loop stops at the first container whose type ContainerType.areInCorrectOrder
            // accepts against the key's highest allowed container and that accepts the descriptor;
            // a field that no container takes is left out of the result.
            while (!added && idx < containers.length) {
                if (ContainerType.areInCorrectOrder(containers[idx].getContainerType(), AsfFieldKey.getAsfFieldKey(asfField.getId()).getHighestContainer()) &&
                        containers[idx].isAddSupported(asfField.getDescriptor())) {
                    containers[idx].addDescriptor(asfField.getDescriptor());
                    added = true;
                }
                idx++;
            }
        }
        return containers;
    }
}
