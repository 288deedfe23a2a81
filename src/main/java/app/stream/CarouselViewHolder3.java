package app.stream;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.dorvaro.mirror.R;

public final class CarouselViewHolder3 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView name;
    public final ImageView logo;
    public final TextView watchButton;
    public final TextView data;
    public final TextView info;
    public final ImageView photo;

    /**
     * All six views are found once, at construction. carruselVer is held as a TextView, so the
     * layout must put a TextView or a subclass there. A missing id leaves its field null.
     */
    public CarouselViewHolder3(View view) {
        super(view);
        View photoView = view.findViewById(R.id.carruselFoto);
        this.photo = (ImageView) photoView;
        View nameView = view.findViewById(R.id.carruselNombre);
        this.name = (TextView) nameView;
        View logoView = view.findViewById(R.id.carruselLogo);
        this.logo = (ImageView) logoView;
        View dataView = view.findViewById(R.id.carruselDatos);
        this.data = (TextView) dataView;
        View watchView = view.findViewById(R.id.carruselVer);
        this.watchButton = (TextView) watchView;
        View infoView = view.findViewById(R.id.carruselInfo);
        this.info = (TextView) infoView;
    }
}
