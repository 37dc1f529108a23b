package app.wellevia;

import com.sylero.livetracking.WelleViaActivity;
import com.sylero.livetracking.LoginActivity;
import com.sylero.livetracking.location.Circle;
import com.sylero.livetracking.location.MapPerson;
import com.sylero.livetracking.location.Member;

public class CircleWatcher implements d.d.c.p.o {

    public final WelleViaActivity activity;

    public CircleWatcher(WelleViaActivity activity) {
        this.activity = activity;
    }



    @Override
    public void a(d.d.c.p.c_2 databaseError) {

    }


    @Override
    public void b(d.d.c.p.b_2 dataSnapshot) {
        try {
            Circle circle = d.d.c.p.s.y0.p.a.b(dataSnapshot.a_4.n.getValue(), Circle.class);

            if (circle != null) {
                if (
                    circle.isShowEachOther ||
                    circle.generatedBy.equals(LoginActivity.currentUser.S()) ||
                    circle.type.equals("Family")
                ) {
                    WelleViaActivity.databaseRoot
                        .c("Circles")
                        .c(f.a.a.a.f(activity.context).b("activeCircle"))
                        .c("users")
                        .a(new d.d.c.p.o() {

                            @Override
                            public void a(d.d.c.p.c_2 databaseError) {

                            }


                            @Override
                            public void b(d.d.c.p.b_2 dataSnapshot) {
                                try {
                                    if (dataSnapshot.b() == 0) {
                                        WelleViaActivity.loadUserNames(activity);
                                    } else {
                                        Iterable<d.d.c.p.b_2> users = dataSnapshot.a();

                                        for (d.d.c.p.b_2 child : users) {

                                            Member storedMember = d.d.c.p.s.y0.p.a.b(child.a_4.n.getValue(), Member.class);
                                            Member member = new Member();

                                            if (storedMember != null) {
                                                member.isTracking = storedMember.isTracking;
                                                member.fullName = storedMember.fullName;
                                            }

                                            member.id = child.c();
                                            MapPerson person = new MapPerson();
                                            person.key = member.id;

                                            if (!person.key.equals(LoginActivity.currentUser.S())) {
                                                WelleViaActivity.personFlags.add(member.isTracking);
                                                WelleViaActivity.persons.add(person);
                                            } else {
                                                activity.currentUserFound = true;
                                            }
                                        }

                                        if (activity.currentUserFound) {
                                            WelleViaActivity.loadUserNames(activity);
                                        } else {
                                            WelleViaActivity.persons.clear();
                                            WelleViaActivity.persons.add(activity.currentUser);
                                            WelleViaActivity.loadUserNames(activity);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                } else {
                    WelleViaActivity.loadUserNames(activity);
                }
            }
        } catch (Exception e) {
            d.d.c.o.i_2.a().b(e);
        }
    }
}
